/*
 * Marker type; the byte argument is ignored and only selects the public constructor.
 */
package mobi.quarador.music.standard.environment;

public final class ConstructorMarker
{
  private ConstructorMarker() {}

  public ConstructorMarker(byte marker)
  {
    this();
  }
}
