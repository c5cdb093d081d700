package com.meltano.c2.mobile.base.eventCode;

/**

 *@description  事件Code编码
 */
public class C2EventCode {
    
    /** ---------------------------------201系列---------------------------------- */
    
    /** 文件下载成功 */
    public static final String C2MobileEventCodeFileDownloadComplete = "102202";
    
    /** 文件上传成功 */
    public static final String C2MobileEventCodeFileUploadComplete = "102205";
    
    /** 拍照选择成功 */
    public static final String C2MobileEventCodeCameraSuccess = "103201";
    
    /** 版本检测成功 */
    public static final String C2MobileEventCodeVersionSuccess = "104201";
    
    /** 图片选择成功 */
    public static final String C2MobileEventCodeImagePickerComplete = "105201";
    
    /**  清除缓存成功事件*/
    public static final String C2MobileEventCodeCookiesCleanSuccess = "109201";
    
    /** JS桥初始化成功 */
    public static final String C2MobileEventCodeWebViewStartResponseJSBridge = "108201";
    
    /**  Toast显示成功*/
    public static final String C2MobileEventCodeToastComplete = "106201";
    
    /**  Toast取消成功*/
    public static final String C2MobileEventCodeToastCancelSuccess = "106202";

    /**
     * Crypto 操作成功
     */
    public static final String C2MobileEventCodeCryptoSuccess = "112201";

    /**
     * ActionSheet 显示完成回调
     */
    public static final String C2MobileEventCodeActionSheetShowSuccess = "110201";

    /**
     * ActionSheet 消失完成回调
     */
    public static final String C2MobileEventCodeActionSheetComplete = "110302";

    /** RN 视图初始化成功*/
    public static final String C2MobileEventCodeRegisterGetInitialPropertiesSuccess = "107202";

    /** 腾讯云点击识别成功 */
    public static final String C2MobileEventCodeCertificationTencentComplete = "115301";

    /** 秒验成功 */
    public static final String C2MobileEventCodeUmengSdkLoginSuccess = "114202";

    /** UMeng SDK 分享成功 */
    public static final String C2MobileEventCodeUmengSdkShareSuccess = "114206";

    /** UMeng 平台是否支持检测成功 */
    public static final String C2MobileEventCodeUmengCheckSupportPlatformSuccess = "114201";

    /** 打开第三方事件 */
    public static final String C2MobileEventCodeOpenSourceSuccess = "102207";

    /** 权限获取成功 */
    public static final String C2MobileEventCodeImagePickerPermissionSuccess = "105208";

    /** 获取最新一张图片 */
    public static final String C2MobileEventCodeImagePickerGetLatestSuccess = "105207";

    /** 录音结束 */
    public static final String C2MobileEventCodeAudioRecordEnd = "111302";

    /** 播放结束 */
    public static final String C2MobileEventCodeAudioPlayEnd = "111203";


    /** ---------------------------------101系列---------------------------------- */
    
    /**
     * 文件下载失败事件
     */
    public static final String C2MobileEventCodeFileDownloadError = "102103";
    
    /** 文件上传失败事件 */
    public static final String C2MobileEventCodeFileUploadError = "102106";
    
    /** 拍照选择取消事件 */
    public static final String C2MobileEventCodeCameraCancel = "103102";
    
    /** 拍照选择发生错误事件 */
    public static final String C2MobileEventCodeCameraError = "103103";

    /** 拍照开始事件 */
    public static final String C2MobileEventCodeCameraStart = "103304";
    
    /** 版本更新获取失败事件 */
    public static final String C2MobileEventCodeVersionError = "104102";
    
    /** 图片选择取消事件 */
    public static final String C2MobileEventCodeImagePickerCancel = "105302";

    /** 图片选择开始事件 */
    public static final String C2MobileEventCodeImagePickerStart = "105304";

    /** 图片选择打开相册事件 */
    public static final String C2MobileEventCodeImagePickerOpenAlbums = "105305";

    /** 图片选择返回事件 */
    public static final String C2MobileEventCodeImagePickerBack = "105306";

    /** 图片无权限取消事件 */
    public static final String C2MobileEventCodeImagePickerPermissionError = "105103";
    
    /** 清除缓存失败事件 */
    public static final String C2MobileEventCodeCookiesCleanError = "109101";
    
    /** Toast显示错误 */
    public static final String C2MobileEventCodeToastError = "106101";
    
    /** Toast取消显示错误 */
    public static final String C2MobileEventCodeToastCancelError = "106102";
    
    /** ActionSheet 显示错误 */
    public static final String C2MobileEventCodeActionSheetShowError = "110101";
    
    /** ActionSheet 隐藏取消回调 */
    public static final String C2MobileEventCodeActionSheetCancel = "110301";

    /** RN 页面路由重定向 */
    public static final String C2MobileEventCodeRegisterStart = "107301";

    /** 手写失败 */
    public static final String C2MobileEventCodePaintError = "118102";

    /** 打开第三方失败 事件 */
    public static final String C2MobileEventCodeOpenSourceError = "102108";

    /** 音频录制权限错误 */
    public static final String C2MobileEventCodeAudioPermissionError = "111301";

    /** ---------------------------------114系列---------------------------------- */

    /** 秒验取消 */
    public static final String C2MobileEventCodeUmengSdkLoginCancel = "114305";

    /** 秒验回调 */
    public static final String C2MobileEventCodeUmengSdkLoginStart = "114304";

    /** 秒验失败回调 */
    public static final String C2MobileEventCodeUmengSdkLoginError = "114103";

    /** 分享失败回调 */
    public static final String C2MobileEventCodeUmengSdkShareError = "114107";

    /** 分享取消回调回调 */
    public static final String C2MobileEventCodeUmengSdkShareCancel = "114108";

    /** ---------------------------------118系列---------------------------------- */

    public static final String C2MobileEventCodePaintComplete = "118201";

}
