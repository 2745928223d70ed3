/*
 * Keeps local app data in two SharedPreferences files reached through one lazily created
 * singleton: a config file for general keys and a ticket file for the login result. init(Context)
 * opens both files and must run before the other methods, which read the fields it sets. The login
 * result is stored as JSON, with the ticket and unionId encrypted by SimpleCrypto under SEED.
 * getLoginResult reverses this, and the ticket, unionId and shop id accessors all go through it,
 * so each of those calls parses and decrypts again. Writes use commit, so each write finishes
 * before its method returns.
 */
package com.jaldanor.yunji.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.jaldanor.yunji.entity.LoginResultEntity;
import com.jaldanor.yunji.entity.UserInfoEntity;
import com.jaldanor.yunji.utils.GsonUtils;
import com.jaldanor.yunji.utils.KLog;
import com.jaldanor.yunji.utils.SimpleCrypto;
import com.jaldanor.yunji.utils.StringUtils;

/**
 * 配置(本地数据信息)
 */
public class YJPreference {


    /**
     * Holds the names of guided activities, each preceded by a "|" separator.
     */
    private static final String KEY_GUIDE_ACTIVITY = "guide_activity";

    /**
     * Config file opened by init; it stays null until init runs.
     */
    private SharedPreferences mCfgPreference;
    //  用来判断APP的下载状态的
    public static final String DOWNLOAD_STATUS = "downLoadStatusVersion";
    public static final String FOUND_NUM = "foundNum";

    //  版本号
    public static final String VERSION_NUM = "vesionNum";
    //    配置文件
    public static final String COUPON_CFG_XML = "jaldanor_config.xml";
    public static final String JALDANOR_TICKET_XML = "jaldanor_ticket.xml";
    public static final String MESSAGE_ID = "message_id";
    public static final String LATESTMESSAGE_ID = "latestmessage_id";
    public static final String NETWORK_HTTP = "network_http";
    //  缓存分类信息
    public static final String CATEGORY_GSON = "category_gson";
    /**
     * Ticket file opened by init; it holds the loginResultInfo entry, and clearLoginResult wipes
     * it entirely.
     */
    private SharedPreferences ticketSp;
    /**
     * 加密登录信息用的种子
     */
    public static final String SEED = "YOUR_CRYPTO_SEED";

    private static YJPreference mInstance;

    /**
     * Private, so getInstance is the only way to obtain the object.
     */
    private YJPreference() {
    }

    /**
     * 指导页面已经看过
     *
     * @param context
     * @param className
     */
    public void setIsGuided(Context context, String className) {
        // Null or empty arguments leave the stored list unchanged; context is only checked, never
        // used.
        if (context == null || className == null || "".equalsIgnoreCase(className)) {
            return;
        }

        String guidedActivity = mCfgPreference.getString(KEY_GUIDE_ACTIVITY, "");
        StringBuilder sb = new StringBuilder(guidedActivity);
        // Each call appends "|" plus the class name even if that name is already stored, so
        // duplicates build up. Starting from "", "Main" gives "|Main", and then "Cart" gives
        // "|Main|Cart".
        sb.append("|").append(className);

        if (mCfgPreference != null) {
            Editor localEditor = mCfgPreference.edit();
            localEditor.putString(KEY_GUIDE_ACTIVITY, sb.toString());
            localEditor.commit();
        }
    }

    public boolean activityIsGuided(Context context, String className) {
        boolean isGuided = false;
        if (context == null || className == null || "".equalsIgnoreCase(className)) {
            return isGuided;
        }

        // Splitting "|Main|Cart" gives "", "Main" and "Cart". The match ignores case, so "main"
        // also counts as guided.
        String[] guideTmps = mCfgPreference.getString(KEY_GUIDE_ACTIVITY, "").split("\\|");
        for (String tmp : guideTmps) {
            if (className.equalsIgnoreCase(tmp)) {
                isGuided = true;
                break;
            }
        }

        return isGuided;
    }

    /**
     * Each file is opened only once; later calls with another context keep the files from the
     * first call. MODE_PRIVATE limits both files to this app.
     */
    public void init(Context ctx) {
        if (mCfgPreference == null) {
            mCfgPreference = ctx.getSharedPreferences(COUPON_CFG_XML, Context.MODE_PRIVATE);
        }
        if (ticketSp == null) {
            ticketSp = ctx.getSharedPreferences(JALDANOR_TICKET_XML, Context.MODE_PRIVATE);
        }
    }

    /**
     * Double-checked locking creates a single instance on first use. That instance has no files
     * open until init is called.
     */
    public static YJPreference getInstance() {
        if (mInstance == null) {
            synchronized (YJPreference.class) {
                if (mInstance == null) {
                    mInstance = new YJPreference();
                }
            }
        }
        return mInstance;
    }

    /**
     * commit writes synchronously and returns whether the write succeeded; the other save helpers
     * follow the same pattern for their types.
     */
    public boolean save(String key, String value) {
        Editor editor = mCfgPreference.edit();
        editor.putString(key, value);
        return editor.commit();
    }

    public boolean save(String key, long value) {
        Editor editor = mCfgPreference.edit();
        editor.putLong(key, value);
        return editor.commit();
    }

    public boolean save(String key, boolean value) {
        Editor editor = mCfgPreference.edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }

    public boolean saveInt(String key, int value) {
        Editor editor = mCfgPreference.edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    public void clearKey(String key) {
        Editor editor = mCfgPreference.edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * Returns 0 when the key was never saved.
     */
    public int getInt(String key) {
        return mCfgPreference.getInt(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        return mCfgPreference.getInt(key, defaultValue);
    }

    public long getLong(String key) {
        return mCfgPreference.getLong(key, 0);
    }

    public String get(String key, String defaultValue) {
        return mCfgPreference.getString(key, defaultValue);
    }

    /**
     * Missing keys read as an empty string.
     */
    public String get(String key) {
        return get(key, "");
    }

    public boolean get(String key, boolean defaultValue) {
        return mCfgPreference.getBoolean(key, defaultValue);
    }

    public void savePayResultStatus(String value) {
        this.save("pay_result", value);
    }

    public String getPayResultStatus() {
        return this.get("pay_result");
    }

    /**
     * Returns null when init has not opened the ticket file, nothing is stored, or JSON parsing
     * throws, because the exception is caught and printed. If a decryption throws instead, the
     * already parsed entity is still returned, with both the ticket and the unionId left in
     * encrypted form. Decryption changes only the freshly parsed object, so the stored JSON stays
     * encrypted.
     */
    public LoginResultEntity getLoginResult() {
        LoginResultEntity result = null;
        if (ticketSp != null) {
            String loginResultJson = ticketSp.getString("loginResultInfo", "");
            if (!StringUtils.isEmpty(loginResultJson)) {
                try {
                    result = GsonUtils.getInstance().fromJson(loginResultJson, LoginResultEntity.class);
                    if (result != null) {
                        UserInfoEntity infoEntity = result.getConsumer();
                        if (infoEntity != null) {
                            String newTicket = infoEntity.getTicket();
                            String ticket = SimpleCrypto.decrypt(SEED, newTicket);
                            String unionId = SimpleCrypto.decrypt(SEED, infoEntity.getUnionId());
                            infoEntity.setUnionId(unionId);
                            infoEntity.setTicket(ticket);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * Encrypts the ticket and unionId in place on the entity passed in, so afterwards the caller's
     * object holds the encrypted values. A null or empty value is stored as the encryption of "".
     * Nothing is written when the ticket file is not open or the consumer is missing.
     */
    public void saveLoginResult(LoginResultEntity result) {
        KLog.e("保存用户登录信息到本地", result.toString());
        try {
            if (ticketSp != null) {
                if (result != null && result.getConsumer() != null) {
                    UserInfoEntity infoEntity = result.getConsumer();
                    if (infoEntity != null) {
                        String newTicket = StringUtils.isEmpty(infoEntity.getTicket()) ? "" : infoEntity.getTicket();
                        String ticket = SimpleCrypto.encrypt(SEED, newTicket);
                        infoEntity.setTicket(ticket);
                        String newUnionId = StringUtils.isEmpty(infoEntity.getUnionId()) ? "" : infoEntity.getUnionId();
                        String unionId = SimpleCrypto.encrypt(SEED, newUnionId);
                        infoEntity.setUnionId(unionId);
                    }
                    // Serialises the whole entity, including the fields encrypted just above.
                    String value = GsonUtils.getInstance().toJson(result);
                    Editor localEditor = ticketSp.edit();
                    localEditor.putString("loginResultInfo", value);
                    localEditor.commit();

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the decrypted unionId, or "" when there is no stored login, no consumer, or an empty
     * value.
     */
    public String getUnionId() {
        LoginResultEntity result = getLoginResult();
        if (result != null) {
            UserInfoEntity infoEntity = result.getConsumer();
            if (infoEntity != null) {
                String unionId = infoEntity.getUnionId();
                return StringUtils.isEmpty(unionId) ? "" : unionId;
            }
        }
        return "";
    }

    /**
     * Returns "ticket|" followed by the decrypted ticket, so a ticket "abc" gives "ticket|abc". It
     * returns "" when there is no stored login or the ticket is empty.
     */
    public String getTicket() {
        LoginResultEntity result = getLoginResult();
        StringBuffer ticketStrBuffer = new StringBuffer("ticket|");
        if (result != null) {
            UserInfoEntity info = result.getConsumer();
            if (info != null) {
                String ticket = info.getTicket();
                ticketStrBuffer.append(ticket);
                return StringUtils.isEmpty(ticket)?"":ticketStrBuffer.toString();
            }
        }
        return "";
    }

    /**
     * Reads the shop id from the stored consumer, or 0 when no login result is stored.
     */
    public int getShopId(){
        LoginResultEntity result = getLoginResult();
        if (result != null) {
            UserInfoEntity info = result.getConsumer();
            if (info != null) {
                return info.getInviteCodeShopId();
            }
        }
        return 0;
    }

    /**
     * Reloads and decrypts the stored result, sets the shop id, and passes it to saveLoginResult,
     * which encrypts it again before storing. Without a stored consumer, nothing changes.
     */
    public void setShopId(int shopId){
        LoginResultEntity result = getLoginResult();
        if (result != null) {
            UserInfoEntity info = result.getConsumer();
            if (info != null) {
                info.setInviteCodeShopId(shopId);
                result.setConsumer(info);
                saveLoginResult(result);
            }
        }
    }

    /**
     * Gives the same decrypted ticket as getTicket, but without the prefix and without the empty
     * check, so the value comes back exactly as the entity holds it.
     */
    public String getRawTicket() {
        LoginResultEntity result = getLoginResult();
        if (result != null) {
            UserInfoEntity info = result.getConsumer();
            if (info != null) {
                return info.getTicket();
            }
        }
        return "";
    }

    /**
     * Clears every key in the ticket file, not only the loginResultInfo entry.
     */
    public void clearLoginResult() {
        if (ticketSp != null) {
            ticketSp.edit().clear().commit();
        }
    }

    public void saveWXTag(int tag) {
        this.saveInt("wx_tag", tag);
    }

    public int getWXTag() {
        return this.getInt("wx_tag");
    }

    /**
     * Stores -1 rather than removing the key, so a cleared tag reads -1 while a tag never saved
     * reads 0.
     */
    public void clearWXTag() {
        this.saveInt("wx_tag", -1);
    }

    /**
     * Both message ids read 0 until they are first saved.
     */
    public int getReadMessageID() {
        return this.getInt(MESSAGE_ID);
    }

    public void setReadMessageID(int messageID) {
        this.saveInt(MESSAGE_ID, messageID);
    }

    public int getMessageLatestID() {
        return this.getInt(LATESTMESSAGE_ID);
    }

    public void setMessageLatestID(int messageID) {
        this.saveInt(LATESTMESSAGE_ID, messageID);
    }

    public String getWXCode() {
        return this.get("wxCode");
    }

    public void saveWXCode(String wxCode) {
        this.save("wxCode", wxCode);
    }

    public String getCategoryGson() {
        return this.get(CATEGORY_GSON);
    }

    public void setCategoryGson(String json) {
        this.save(CATEGORY_GSON, json);
    }

    public void saveUpdateVersion(int version) {
        this.saveInt("version", version);
    }

    public int getUpdateVersion() {
        return this.getInt("version");
    }

    public void setNetworkMethod(int method) {
        this.saveInt(NETWORK_HTTP, method);
    }

    /**
     * The default applies until setNetworkMethod stores a value, so https is chosen by default;
     * keepHttpChange treats every nonzero value as http.
     */
    public int getNetworkMethod() {
        return this.getInt(NETWORK_HTTP, 0);//0 https 1 http

    }

}
