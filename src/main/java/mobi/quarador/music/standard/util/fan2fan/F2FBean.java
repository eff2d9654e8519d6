/*
 * Plain data record for one user in the fan-to-fan list. It holds login type, nick name and a
 * filtered nick name, a trigger string, an icon path, a numeric user id, an account type and a
 * social id. F2FAdapter reads user_id, user_icon and nick_name to build its rows. compareTo orders
 * beans by nick name, so a sorted list puts unnamed entries last.
 */
package mobi.quarador.music.standard.util.fan2fan;

public class F2FBean implements Comparable<F2FBean> {
    private String login_type;
    private String nick_name;
    private String notzztrigger;
    private String user_icon;
    /**
     * Defaults to 0 until set; F2FAdapter gives -1 its own bundled icon.
     */
    private long user_id;
    private String nick_name_filter;
    private int account_type;
    private String social_id;


    public F2FBean() {
    }

    /**
     * Only the trigger is set; the other strings stay null and the numbers stay 0.
     */
    public F2FBean(String notzztrigger) {
        this.notzztrigger = notzztrigger;
    }

    public String getLogin_type() {
        return this.login_type;
    }

    public void setLogin_type(String login_type) {
        this.login_type = login_type;
    }

    public String getNick_name() {
        return this.nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getNotzztrigger() {
        return this.notzztrigger;
    }

    public void setNotzztrigger(String notzztrigger) {
        this.notzztrigger = notzztrigger;
    }

    public String getUser_icon() {
        return this.user_icon;
    }

    public void setUser_icon(String user_icon) {
        this.user_icon = user_icon;
    }

    public long getUser_id() {
        return this.user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public String getNick_name_filter() {
        return this.nick_name_filter;
    }

    public void setNick_name_filter(String nick_name_filter) {
        this.nick_name_filter = nick_name_filter;
    }

    public String getSocial_id() {
        return this.social_id;
    }

    public void setSocial_id(String social_id) {
        this.social_id = social_id;
    }

    public int getAccount_type() {
        return this.account_type;
    }

    public void setAccount_type(int account_type) {
        this.account_type = account_type;
    }

    /**
     * Orders by nick name. An entry whose name is null compares as greater than a named entry, so
     * it sorts after it. Two entries whose names are both null compare as equal.
     */
    @Override
    public int compareTo(F2FBean o) {
        // A null argument throws NullPointerException. String.compareTo compares UTF-16 code
        // units, so upper case sorts before lower case: "Zed" comes before "amy".
        if (getNick_name() == null) return o.getNick_name() == null ? 0 : 1;
        if (o.getNick_name() != null) return getNick_name().compareTo(o.getNick_name());
        return -1;
    }

    @Override
    public String toString() {
        // Lists all eight fields. Unset strings print as the word null inside the quotes, e.g.
        // nick_name='null'.
        return "F2FBean{user_id=" + this.user_id + ", user_icon='" + this.user_icon + '\'' + ", notzztrigger='" + this.notzztrigger + '\'' + ", nick_name='" + this.nick_name + '\'' + ", login_type='" + this.login_type + '\'' + ", nick_name_filter='" + this.nick_name_filter + '\'' + ", account_type=" + this.account_type + ", social_id='" + this.social_id + '\'' + '}';
    }
}
