/*
 * Loads a font whose glyphs are one-pixel-high horizontal strokes and uses it to measure, wrap and
 * draw text packed by TextCodec. Widths and strokes are indexed by character code, so code 0 has
 * zero width and no strokes. layoutLines returns packed lines that drawText renders with Graphics
 * anchor flags.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Шрифт из отрезков: каждый знак - горизонтальные отрезки, рисуемые текущим цветом.
 * Файл .font: высота строки (байт), число знаков (short), затем для каждого кода
 * с единицы: ширина (байт), число отрезков (short) и отрезки (x, y, длина - по байту).
 */
public final class VectorFont {
  public int lineHeight;
  private int[] advances;
  private byte[][] segments;

  public VectorFont(String resource) throws IOException
  {
    DataInputStream datainputstream = new DataInputStream(
      getClass().getResourceAsStream(resource));
    lineHeight = datainputstream.readUnsignedByte();
    // Adding one reserves slot 0 for "no character", so a file with N glyphs gives arrays of N+1
    // that are filled for codes 1..N.
    int glyphCount = datainputstream.readUnsignedShort() + 1;
    advances = new int[glyphCount];
    segments = new byte[glyphCount][0];
    for (int code = 1; code < glyphCount; code++) {
      advances[code] = datainputstream.readUnsignedByte();
      // Each stroke takes three bytes, and drawText uses them as signed Java bytes, so values
      // above 127 become negative offsets.
      segments[code] = new byte[datainputstream.readUnsignedShort() * 3];
      datainputstream.readFully(segments[code]);
    }
    datainputstream.close();
  }

  private int stringWidth(int[] text, int from, int to)
  {
    int width = 0;
    for (int i = from; i < to; i++) {
      width += advances[TextCodec.codeAt(text, i)];
    }
    return width;
  }
  // Разбивает текст на строки не шире width по breakChar и всегда по newlineChar
  public int[][] layoutLines(int[] text, int width, int breakChar, int newlineChar)
  {
    Vector lines = new Vector();
    int length = TextCodec.length(text);
    int start = 0, lastBreak = -1, lineWidth = 0;
    // The loop runs one step past the end and treats that step as a newline, so the last line is
    // always added. Empty text gives one empty line.
    for (int i = 0; i <= length; i++) {
      int code = i < length ? TextCodec.codeAt(text, i) : newlineChar;
      if (code == newlineChar) {
        lines.addElement(TextCodec.slice(text, start, i));
        start = i + 1;
        lastBreak = -1;
        lineWidth = 0;
        continue;
      }
      lineWidth += advances[code];
      if (code == breakChar) {
        lastBreak = i;
      } else if ((lineWidth > width) && (lastBreak > start)) {
        lines.addElement(TextCodec.slice(text, start, lastBreak));
        start = lastBreak + 1;
        lastBreak = -1;
        lineWidth = stringWidth(text, start, i + 1);
      }
    }
    int[][] result = new int[lines.size()][];
    lines.copyInto(result);
    return result;
  }

  public void drawText(Graphics graphics, int[] line, int x, int y, int anchor)
  {
    int length = TextCodec.length(line);
    if ((anchor & Graphics.HCENTER) != 0) {
      x -= stringWidth(line, 0, length) / 2;
    } else if ((anchor & Graphics.RIGHT) != 0) {
      x -= stringWidth(line, 0, length);
    }
    // BOTTOM lifts y by a full line height and VCENTER by half; otherwise y is the top.
    if ((anchor & Graphics.BOTTOM) != 0) {
      y -= lineHeight;
    } else if ((anchor & Graphics.VCENTER) != 0) {
      y -= lineHeight / 2;
    }
    for (int i = 0; i < length; i++) {
      int code = TextCodec.codeAt(line, i);
      byte[] glyph = segments[code];
      for (int s = 0; s < glyph.length; s += 3) {
        graphics.fillRect(x + glyph[s], y + glyph[s + 1], glyph[s + 2], 1);
      }
      x += advances[code];
    }
  }
  // Строка без первых n символов
  public static int[] dropChars(int[] line, int n)
  {
    return TextCodec.slice(line, n, TextCodec.length(line));
  }
}
