package mobi.quarador.music.callback.model;

/**
 * The decoded /EMS/dmo_ntz_s_like reply; stars are counted in credits.
 */
public class AddSuperStarResult {
    public boolean success;
    public int errorCode;
    public String errorMsg;
    public int remainingStar;
    public int lackStar;
    public int requiredStar;
    public int decutStar;
}
