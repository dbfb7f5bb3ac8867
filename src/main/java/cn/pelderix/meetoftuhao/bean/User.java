/*
 * Profile record for one user, covering identity, location, contact, membership, balances and
 * display fields, mostly through plain getters and setters. Several getters and setters are
 * aliases that read or write one shared field under different names, so a change made through one
 * name shows through all of them. Boxed fields start as null and primitive fields start at zero.
 * toSummary joins the editable profile fields into one string so that two snapshots can be
 * compared. The class is Serializable and also holds a map of goods keyed by integer.
 */
package cn.pelderix.meetoftuhao.bean;

import cn.pelderix.meetoftuhao.StringDecoder;

import java.io.Serializable;
import java.util.concurrent.ConcurrentHashMap;

public class User implements Serializable {

    /**
     * The id is fixed at 1, so serialized copies stay readable after fields are added or removed.
     * Java serialization then fills new fields with their defaults and skips fields that are no
     * longer present.
     */
    private static final long serialVersionUID = 1L;
    /**
     * The id is boxed, so an unset id reads back as null. Unboxing that null into a long throws
     * NullPointerException.
     */
    private Long userId;
    private String nationality;
    /**
     * Integer rather than int, so "not chosen" (null) can be told apart from a stored value of 0.
     */
    private Integer preferredSex;
    private String religion;
    private String phone;
    /**
     * latitude and longitude are boxed and stay null until a position is set, so check them before
     * doing arithmetic.
     */
    private Double latitude;
    private Double longitude;
    private String wechat;
    private String qq;
    private int vipFlag;
    private int onlineStatus;
    private Integer age;
    private Integer vipLevel;
    private int education;
    /**
     * This one field backs getSex/setSex and getGender/setGender, so the last write through either
     * pair wins.
     */
    private Integer sex;
    private Double height;
    private Double weight;
    /**
     * walletBalance and coinBalance are separate primitives that default to 0.0. getBalance reads
     * only coinBalance.
     */
    private double walletBalance;
    private double coinBalance;
    private String intro;
    private String interest;
    private String photoUrl;
    private String videoUrl;
    private String voiceUrl;
    private int bodyType;
    private long lastLoginTime;
    private long registerTime;
    private long updateTime;
    private long onlineTime;
    private long visitTime;
    private int marriage;
    private String city;
    /**
     * A concurrent map, so entries can be read and written from several threads without outside
     * locking. setGoodsMap keeps the very map it is given rather than a copy.
     */
    private ConcurrentHashMap<Integer,Goods> goodsMap;
    private long vipExpire;
    private int photoCount;
    private int verifyStatus;
    private Double distance;
    private int followCount;
    private String avatarUrl;
    private String extraInfo;
    private String remark;
    private String job;
    private int fansCount;
    private int zodiac;
    private int income;
    /**
     * Written by both setType and setUserType and read by getUserType.
     */
    private int userType;
    private long joinTime;
    private String signature;
    private int level;
    private int score;
    private String label;
    private String tag;
    private long groupId;
    private String name;
    private String birthday;
    private int likeCount;
    /**
     * One field behind getNickname, getNickName and getNick.
     */
    private String nickname;
    private String avatar;
    private String loginPassword;
    /**
     * Read by both getHeadUrl and getHeadImage.
     */
    private String headUrl;
    /**
     * Has a getter but no setter in this class, so a fresh instance returns null from
     * getBigHeadUrl.
     */
    private String bigHeadUrl;
    private Integer followState;
    private String district;
    private String province;
    private int greetFlag;
    /**
     * No method in this class writes memberType, so getMemberType returns null on a fresh
     * instance.
     */
    private Integer memberType;
    private Integer maritalStatus;
    private Integer point;
    private String occupation;
    private String often;
    private Long loginTime;
    private int loginType;
    /**
     * The value stored by setToken is read back through getImToken.
     */
    private String token;
    private String account;
    private String tags;
    private String location;
    private Integer status;
    private String statusText;
    private Integer vipState;
    private String password;
    /**
     * From here to vipEndTime, the fields have getters but no method in this class writes them. A
     * fresh instance therefore returns 0 for the primitive ones and null for the rest.
     */
    private int authState;
    private int limitFlag;
    private String hobby;
    private Long lastActiveTime;
    private Integer role;
    private Integer greetStatus;
    private Integer temperament;
    private int loginState;
    private String cover;
    private int voiceDuration;
    private int phoneBindState;
    private String vipEndTime;

    public Long getUserId() {
        return userId;
    }

    /**
     * Alias of getUserId that returns the same boxed id, so it can also be null.
     */
    public Long getId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    /**
     * Writes userType, just like setUserType. If both are called, the later call decides the
     * value.
     */
    public void setType(int type) {
        this.userType = type;
    }

    public String getNationality() {
        return nationality;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public Integer getPreferredSex() {
        return preferredSex;
    }

    public void setPreferredSex(Integer preferredSex) {
        this.preferredSex = preferredSex;
    }

    public String getReligion() {
        return religion;
    }

    public void setReligion(String religion) {
        this.religion = religion;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public int getVipFlag() {
        return vipFlag;
    }

    public void setVipFlag(int vipFlag) {
        this.vipFlag = vipFlag;
    }

    public int getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(int onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public Integer getAge() {
        return age;
    }

    /**
     * Alias of getAge. Both can return null when no age was set.
     */
    public Integer getAgeValue() {
        return age;
    }

    /**
     * No range check is made, so any value, including null or a negative number, is stored as
     * given.
     */
    public void setAge(Integer age) {
        this.age = age;
    }

    public Integer getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(Integer vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setEducation(int education) {
        this.education = education;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public Double getHeight() {
        return height;
    }

    public void setHeight(Double height) {
        this.height = height;
    }

    public Double getWeight() {
        return weight;
    }

    public void setWeight(Double weight) {
        this.weight = weight;
    }

    /**
     * Reads walletBalance. getBalance reads coinBalance instead, so the two getters can differ;
     * for example, coinBalance 12.5 and walletBalance 3.0 give 12.5 from getBalance and 3.0 here.
     */
    public double getWalletBalance() {
        return walletBalance;
    }

    public void setWalletBalance(double walletBalance) {
        this.walletBalance = walletBalance;
    }

    public double getCoinBalance() {
        return coinBalance;
    }

    public void setCoinBalance(double coinBalance) {
        this.coinBalance = coinBalance;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getInterest() {
        return interest;
    }

    public void setInterest(String interest) {
        this.interest = interest;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    public void setBodyType(int bodyType) {
        this.bodyType = bodyType;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public void setRegisterTime(long registerTime) {
        this.registerTime = registerTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setOnlineTime(long onlineTime) {
        this.onlineTime = onlineTime;
    }

    public void setVisitTime(long visitTime) {
        this.visitTime = visitTime;
    }

    public void setMarriage(int marriage) {
        this.marriage = marriage;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Replaces the whole map reference, so later changes the caller makes to its map are seen
     * through this user.
     */
    public void setGoodsMap(ConcurrentHashMap<Integer,Goods> goodsMap) {
        this.goodsMap = goodsMap;
    }

    public void setVipExpire(long vipExpire) {
        this.vipExpire = vipExpire;
    }

    public void setPhotoCount(int photoCount) {
        this.photoCount = photoCount;
    }

    public void setVerifyStatus(int verifyStatus) {
        this.verifyStatus = verifyStatus;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public void setZodiac(int zodiac) {
        this.zodiac = zodiac;
    }

    public void setIncome(int income) {
        this.income = income;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setJoinTime(long joinTime) {
        this.joinTime = joinTime;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    /**
     * Returns the same sex field as getSex.
     */
    public Integer getGender() {
        return sex;
    }

    public void setGender(Integer gender) {
        this.sex = gender;
    }

    public String getNickname() {
        return nickname;
    }

    /**
     * Alias of getNickname.
     */
    public String getNickName() {
        return nickname;
    }

    /**
     * Alias of getNickname.
     */
    public String getNick() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setLoginPassword(String loginPassword) {
        this.loginPassword = loginPassword;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    /**
     * Alias of getHeadUrl.
     */
    public String getHeadImage() {
        return headUrl;
    }

    /**
     * This value is also what getHeadImage returns. bigHeadUrl is left unchanged.
     */
    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getBigHeadUrl() {
        return bigHeadUrl;
    }

    public Integer getFollowState() {
        return followState;
    }

    public void setFollowState(Integer followState) {
        this.followState = followState;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setGreetFlag(int greetFlag) {
        this.greetFlag = greetFlag;
    }

    public Integer getMemberType() {
        return memberType;
    }

    public Integer getMaritalStatus() {
        return maritalStatus;
    }

    public void setMaritalStatus(Integer maritalStatus) {
        this.maritalStatus = maritalStatus;
    }

    public Integer getPoint() {
        return point;
    }

    public void setPoint(Integer point) {
        this.point = point;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public String getOften() {
        return often;
    }

    public void setOften(String often) {
        this.often = often;
    }

    /**
     * Accepts null because loginTime is a boxed Long.
     */
    public void setLoginTime(Long loginTime) {
        this.loginTime = loginTime;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public Integer getVipState() {
        return vipState;
    }

    public void setVipState(Integer vipState) {
        this.vipState = vipState;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getAuthState() {
        return authState;
    }

    /**
     * Returns the token field written by setToken.
     */
    public String getImToken() {
        return token;
    }

    public int getLimitFlag() {
        return limitFlag;
    }

    public String getHobby() {
        return hobby;
    }

    public Long getLastActiveTime() {
        return lastActiveTime;
    }

    public Integer getRole() {
        return role;
    }

    public Integer getGreetStatus() {
        return greetStatus;
    }

    public Integer getTemperament() {
        return temperament;
    }

    public int getLoginState() {
        return loginState;
    }

    public String getCover() {
        return cover;
    }

    public int getVoiceDuration() {
        return voiceDuration;
    }

    public int getPhoneBindState() {
        return phoneBindState;
    }

    public String getVipEndTime() {
        return vipEndTime;
    }

    /**
     * Boxes coinBalance, not walletBalance. The result is never null because the field is
     * primitive; for example, coinBalance 12.5 returns 12.5.
     */
    public Double getBalance() {
        return Double.valueOf(coinBalance);
    }

    /**
     * A call such as setHeight(170) binds here rather than to setHeight(Double), because an exact
     * primitive match is chosen first, and it stores 170.0. setHeight(null) can bind only to the
     * Double version.
     */
    public void setHeight(int height) {
        this.height = Double.valueOf(height);
    }

    /**
     * Same overload rule as setHeight: setWeight(60) binds here and stores 60.0.
     */
    public void setWeight(int weight) {
        this.weight = Double.valueOf(weight);
    }

    /**
     * Stores the number as decimal text, so setBirthday(123L) leaves birthday as "123". An int
     * argument also binds here through widening, because a String parameter cannot accept it.
     */
    public void setBirthday(long birthday) {
        this.birthday = String.valueOf(birthday);
    }

    // 可编辑资料的摘要，用于判断资料是否被修改
    public String toSummary() {
        // Each decode("") result is placed before its field's value. A null field is appended as
        // the text "null", so a null field and a field holding the string "null" give the same
        // summary. Numbers use their toString form; for example, a height set with setHeight(170)
        // contributes "170.0".
        String info = StringDecoder.decode("") + nickname;
        info += StringDecoder.decode("") + sex;
        info += StringDecoder.decode("") + birthday;
        info += StringDecoder.decode("") + height;
        info += StringDecoder.decode("") + weight;
        info += StringDecoder.decode("") + maritalStatus;
        info += StringDecoder.decode("") + province;
        info += StringDecoder.decode("") + city;
        info += StringDecoder.decode("") + often;
        info += StringDecoder.decode("") + occupation;
        info += StringDecoder.decode("") + signature;
        info += StringDecoder.decode("") + interest;
        // point is the last field included. Fields outside this list, such as avatar, tags or
        // location, never change the summary, so editing them is not detected by comparing
        // summaries.
        info += StringDecoder.decode("") + point;
        return info;
    }
}
