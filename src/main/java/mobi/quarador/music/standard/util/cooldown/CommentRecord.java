package mobi.quarador.music.standard.util.cooldown;

/**
 * A comment the user sent: its text and when it was sent.
 */
final class CommentRecord {
  String text;
  long time;
}
