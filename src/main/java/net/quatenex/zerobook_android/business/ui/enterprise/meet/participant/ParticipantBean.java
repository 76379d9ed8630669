/*
 * Holds one participant as Gson fills it from the list response. The adapter groups rows by the
 * first character of simpleName, and each cell reads realname, userAvatarUrl and isInvite; the
 * numeric ids are not read by the list code.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.meet.participant;

public class ParticipantBean {

    private int id;
    private int userId;
    private int ucorpId;
    /**
     * The grid shows its invite label only when this equals "YES".
     */
    private String isInvite;
    /**
     * Its first character, lowercased, picks the letter group. A null or empty value, or "zz#",
     * goes to '#'.
     */
    private String simpleName;
    private String realname;
    private String userAvatarUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getUcorpId() {
        return ucorpId;
    }

    public void setUcorpId(int ucorpId) {
        this.ucorpId = ucorpId;
    }

    public String getIsInvite() {
        return isInvite;
    }

    public void setIsInvite(String isInvite) {
        this.isInvite = isInvite;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getSimpleName() {
        return simpleName;
    }

    public void setSimpleName(String simpleName) {
        this.simpleName = simpleName;
    }

    public String getUserAvatarUrl() {
        return userAvatarUrl;
    }

    public void setUserAvatarUrl(String userAvatarUrl) {
        this.userAvatarUrl = userAvatarUrl;
    }
}
