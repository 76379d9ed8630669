/*
 * Holds the optional WebDAV-style property values that Simple XML reads from and writes to XML,
 * each field staying null when its element is absent. Most accessors read and write the field
 * unchanged. Author and UpLoadTime are kept URL-encoded: their setters encode and ignore null, and
 * their getters decode. getAny creates its list on first use.
 */
package de.ralrenor.sardine.model;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;

public class Prop {

    /**
     * Simple XML does not fail when an element marked required = false is missing; the field just
     * stays null.
     */
    @Element(required = false)
    private Resourcetype resourcetype;

    @Element(required = false)
    private String creationdate;

    @Element(required = false)
    private String getlastmodified;

    @Element(required = false)
    private String getetag;

    @Element(required = false)
    private String getcontenttype;

    // 文件大小
    @Element(required = false)
    private String getcontentlength;

    // 文件显示名
    @Element(required = false)
    private String displayname;
    // 作者
    @Element(required = false)
    private String Author;

    // 用户id
    @Element(required = false)
    private String WebUserID;
    // 上传时间
    @Element(required = false)
    private String UpLoadTime;

    // 其他的数据标签
    @Element(required = false)
    protected List<Element> any;


    public Resourcetype getResourcetype() {
        return resourcetype;
    }

    public void SetResourcetype(Resourcetype resourcetype) {
        this.resourcetype = resourcetype;
    }

    public String getCreationdate() {
        return creationdate;
    }

    public void SetCreationdate(String creationdate) {
        this.creationdate = creationdate;
    }

    public String getGetlastmodified() {
        return getlastmodified;
    }

    public void SetGetlastmodified(String getlastmodified) {
        this.getlastmodified = getlastmodified;
    }

    public String getGetetag() {
        return getetag;
    }

    public void SetGetetag(String getetag) {
        this.getetag = getetag;
    }

    public String getGetcontenttype() {
        return getcontenttype;
    }

    public void SetGetcontenttype(String getcontenttype) {
        this.getcontenttype = getcontenttype;
    }

    public String getGetcontentlength() {
        return getcontentlength;
    }

    public void SetGetcontentlength(String getcontentlength) {
        this.getcontentlength = getcontentlength;
    }

    public String getDisplayname() {
        return displayname;
    }

    public void SetDisplayname(String displayname) {
        this.displayname = displayname;
    }


    /**
     * A null field is returned as null; otherwise the stored value is URL-decoded with the
     * platform default charset, so a stored "a+b" comes back as "a b".
     */
    public String getAuthor() {
        if (this.Author == null) {
            return this.Author;
        } else {
            return URLDecoder.decode(this.Author);
        }

    }

    /**
     * A null argument returns early and leaves any earlier author in place. Otherwise the value is
     * URL-encoded before it is stored, so "a b" is kept, and serialized, as "a+b".
     */
    public void SetAuthor(String Author) {
        if (Author == null) {
            return;
        }
        this.Author = URLEncoder.encode(Author);
    }

    public String getWebUserID() {
        return WebUserID;
    }

    public void SetWebUserID(String WebUserID) {
        this.WebUserID = WebUserID;
    }

    /**
     * Decodes the same way as getAuthor: a stored "10%3A30" is returned as "10:30", and null is
     * returned unchanged.
     */
    public String getUpLoadTime() {
        if (this.UpLoadTime == null) {
            return this.UpLoadTime;
        } else {
            return URLDecoder.decode(this.UpLoadTime);
        }
    }

    /**
     * Null is ignored, so an earlier value is kept. The encoded form is stored, for example
     * "10:30" becomes "10%3A30".
     */
    public void SetUpLoadTime(String UpLoadTime) {
        if (UpLoadTime == null) {
            return;
        }
        this.UpLoadTime = URLEncoder.encode(UpLoadTime);
    }

    /**
     * Creates an empty list the first time, so callers can add to it without a null check. Later
     * calls return that same list.
     */
    public List<Element> getAny() {
        if (any == null) {
            any = new ArrayList<Element>();
        }
        return this.any;
    }
}
