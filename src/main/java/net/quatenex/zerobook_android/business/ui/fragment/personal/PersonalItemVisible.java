/*
 * Holds the boolean show/hide flags for entries on the personal page and is built fluently. with()
 * returns a fresh instance, and each setter returns that same object so calls can chain. Every
 * flag starts false, so an entry stays hidden unless its setter is called with true. The getters
 * only read the flags back; the values are decided by whoever builds the object.
 */
package net.quatenex.zerobook_android.business.ui.fragment.personal;

public class PersonalItemVisible {

    /**
     * Getters are side-effect free, so a view can query them any number of times while laying out
     * the page.
     */
    public boolean isCorpUser() {
        return corpUser;
    }

    public boolean isCourse() {
        return course;
    }

    public boolean isVideo() {
        return video;
    }

    public boolean isMeet() {
        return meet;
    }

    public boolean isPractice() {
        return practice;
    }

    public boolean isFaceToFace() {
        return faceToFace;
    }

    public boolean isMaterial() {
        return material;
    }

    public boolean isCollection() {
        return collection;
    }

    public boolean isVoucher() {
        return voucher;
    }

    public boolean isConsumption() {
        return consumption;
    }

    public boolean isSwitchVersion() {
        return switchVersion;
    }

    public boolean isLogin() {
        return login;
    }

    public boolean isTeacher() {
        return teacher;
    }

    public boolean isEnterpriseRegistered() {
        return enterpriseRegistered;
    }

    /**
     * All fields are primitive booleans with no initialiser, so an object built by with() alone
     * reports every entry as hidden.
     */
    private boolean corpUser;
    private boolean course;                             // 课程模块显示
    private boolean video;
    private boolean meet;
    private boolean practice;
    private boolean faceToFace;

    private boolean material;                           // 资料库
    private boolean collection;

    private boolean voucher;
    private boolean consumption;                        // 消费记录

    private boolean switchVersion;

    private boolean login;
    private boolean teacher;
    private boolean enterpriseRegistered;               // 企业注册按钮


    /**
     * Each setter returns this, so a caller can write with().setLogin(true).setTeacher(false) in
     * one expression. Calling the same setter twice simply overwrites the earlier value.
     */
    public PersonalItemVisible setCorpUser(boolean corpUser) {
        this.corpUser = corpUser;
        return this;
    }

    public PersonalItemVisible setCourse(boolean course) {
        this.course = course;
        return this;
    }

    public PersonalItemVisible setVideo(boolean video) {
        this.video = video;
        return this;
    }

    public PersonalItemVisible setMeet(boolean meet) {
        this.meet = meet;
        return this;
    }

    public PersonalItemVisible setPractice(boolean practice) {
        this.practice = practice;
        return this;
    }

    public PersonalItemVisible setFaceToFace(boolean faceToFace) {
        this.faceToFace = faceToFace;
        return this;
    }

    public PersonalItemVisible setMaterial(boolean material) {
        this.material = material;
        return this;
    }

    public PersonalItemVisible setCollection(boolean collection) {
        this.collection = collection;
        return this;
    }

    public PersonalItemVisible setVoucher(boolean voucher) {
        this.voucher = voucher;
        return this;
    }

    public PersonalItemVisible setConsumption(boolean consumption) {
        this.consumption = consumption;
        return this;
    }

    public PersonalItemVisible setSwitchVersion(boolean switchVersion) {
        this.switchVersion = switchVersion;
        return this;
    }

    public PersonalItemVisible setLogin(boolean login) {
        this.login = login;
        return this;
    }

    public PersonalItemVisible setTeacher(boolean teacher) {
        this.teacher = teacher;
        return this;
    }

    /**
     * The last setter in the chain, like the others, leaves every other flag untouched.
     */
    public PersonalItemVisible setEnterpriseRegistered(boolean enterpriseRegistered) {
        this.enterpriseRegistered = enterpriseRegistered;
        return this;
    }

    /**
     * Static factory for chaining; each call creates a new independent object, so flags set on one
     * instance never carry over to another.
     */
    public static PersonalItemVisible with() {
        return new PersonalItemVisible();
    }
}
