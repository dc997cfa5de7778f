/**
 * Кадр сценария: заголовок из scenario.txt.JUTF и разложенные по строкам реплики
 */
public final class ScenarioFrame {
  public int frameId;
  // Ключ картинки ('@' - оставить прежнюю) и тип кадра (D, C, V, J, I, A, E)
  public int imageKey;
  public int frameType;
  // Число реплик
  public int count;
  // Коды ответов: сначала для реплик, затем для ответов на них
  public int[] answerCodes;
  // Номера кадров для переходов, для C и A также маски одежды
  public int[] jumpTargets;
  // Для каждой реплики - ее строки и строки ответа (у кадра I ответов нет: после текста - одна картинка)
  public int[][][] textLines;
  public int[][][] subTextLines;

  public ScenarioFrame(int frameId, int imageKey, int frameType, int lineCount, int nextFrames)
  {
    this.frameId = frameId;
    this.imageKey = imageKey;
    this.frameType = frameType;
    count = lineCount;
    answerCodes = new int[lineCount * 2];
    jumpTargets = new int[nextFrames];
    textLines = new int[lineCount][][];
    subTextLines = frameType == 'I' ? null : new int[lineCount][][];
  }
}
