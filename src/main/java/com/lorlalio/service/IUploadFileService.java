package com.lorlalio.service;

import com.lorlalio.entity.UpLoad;
import com.lorlalio.foundation.file.vo.AttachmentVO;
import com.lorlalio.framework.core.response.CommonResponse;

import java.io.IOException;
import java.util.List;

import org.springframework.web.multipart.MultipartFile;

/**
 * @Description: 文件上传相关接口
 */
public interface IUploadFileService {

    /**
     * 上传文件
     */
    CommonResponse<List<AttachmentVO>> uploadFile(UpLoad upLoad);

    /**
     * 上传模板文件
     */
    void uploadTemplate(UpLoad upLoad) throws IOException;

    /**
     * 删除模板文件
     */
    void deleteTemplate(UpLoad upLoad) throws IOException;

    /**
     * 通过文件ID上传文件
     *
     * @param fileId 文件ID
     * @param fileName 文件名称
     */
    void uploadFileFromAttachment(String fileId, String fileName) throws IOException;

    /**
     * 远程上传的接口
     *
     * @param multipartFile 文件对象
     */
    void callUploadFileInterface(MultipartFile multipartFile);

    /**
     * 远程删除文件
     *
     * @param upLoad 包含文件ID等信息
     */
    void callDeleteFileInterface(UpLoad upLoad);
}
