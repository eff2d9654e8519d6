/*
 * Plain record of a user's id, account type, display name and icon, read by other beans as a
 * fallback for names and icons.
 */
package mobi.quarador.music.standard.domain;

public final class UserBean {

    public long userId;
    public int accountType;
    public String name;
    public String icon;

    @Override
    public String toString() {
        return "UserBean{" +
                "userId=" + userId +
                ", accountType=" + accountType +
                ", name='" + name + '\'' +
                ", icon='" + icon + '\'' +
                '}';
    }
}
