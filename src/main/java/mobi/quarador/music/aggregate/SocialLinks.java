package mobi.quarador.music.aggregate;

/** The artist's social pages shown by the hub (from the playlist content, else the strings). */
public class SocialLinks {
    public String facebookLink;
    public String twitterLink;
    public String instagramLink;
    public String youtubeLink;
    public String webLink;
    public String analyticsLink;
}
