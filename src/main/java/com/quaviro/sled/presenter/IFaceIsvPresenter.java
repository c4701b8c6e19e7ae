package com.quaviro.sled.presenter;

/**
 * model carries face or isv data as a String. The same model and account pair is used for login,
 * registration and verification.
 */
public interface IFaceIsvPresenter {
    /**
     * 人脸或isv登录
     *
     * @param model          人脸或isv数据
     * @param account        账号
     * @param loginType      登录方式
     */
    public void faceOrIsvLogin(String model, String account, String loginType);

    /**
     * 获取认证信息
     * @param lift_iden      身份证号
     * @param auth_user_name 认证人姓名
     */
    public void achieveIdentityInformation(String lift_iden, String auth_user_name);
    
    /**
     * 注册人脸或isv数据
     *
     * @param model          人脸或isv数据
     * @param account        账号
     */
    public void registerFaceOrIsvModel(String model, String account);
    
    /**
	 * 验证人脸或isv数据
	 */
	public void verifyFaceOrIsvModel(String model, String account);
}
