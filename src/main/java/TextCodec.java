import java.io.DataInputStream;
import java.io.IOException;

/**
 * Кодирует строки в коды символов набора charset.txt.JUTF.
 * Код - место символа в наборе (с единицы), 0 - нет символа.
 * Каждое int хранит три кода, первый символ в младшем байте.
 */
public final class TextCodec {
  private String charset;
  // Пропускать символы, которых нет в наборе
  private boolean skipUnknown;

  public TextCodec(String charsetResource, boolean skipUnknown) throws IOException
  {
    DataInputStream datainputstream = new DataInputStream(
      getClass().getResourceAsStream(charsetResource));
    charset = datainputstream.readUTF();
    datainputstream.close();
    this.skipUnknown = skipUnknown;
  }

  public int[] encode(String text)
  {
    int[] packed = new int[(text.length() + 2) / 3];
    int count = 0;
    for (int i = 0; i < text.length(); i++) {
      int code = charset.indexOf(text.charAt(i)) + 1;
      if (code == 0) {
        if (skipUnknown) continue;
        throw new IllegalArgumentException("No '" + text.charAt(i) + "' in the charset");
      }
      packed[count / 3] |= code << (count % 3 * 8);
      count++;
    }
    return slice(packed, 0, count);
  }

  static int codeAt(int[] text, int index)
  {
    return text[index / 3] >> (index % 3 * 8) & 0xFF;
  }
  // Число символов: нули в конце - не символы
  static int length(int[] text)
  {
    int length = text.length * 3;
    while ((length > 0) && (codeAt(text, length - 1) == 0)) {
      length--;
    }
    return length;
  }
  // Символы с from до to, упакованные заново
  static int[] slice(int[] text, int from, int to)
  {
    int[] packed = new int[(to - from + 2) / 3];
    for (int i = from; i < to; i++) {
      packed[(i - from) / 3] |= codeAt(text, i) << ((i - from) % 3 * 8);
    }
    return packed;
  }
}
