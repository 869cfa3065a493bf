/*
 * Moves files between the attachment service, reached through IAttachmentApi, and a separate
 * template file server, reached over HTTP with RestTemplate, and keeps template rows in step with
 * them. uploadFile deletes the existing attachments for a source, uploads one base64 data URI,
 * then writes the file name back onto each returned attachment. uploadTemplate downloads a file by
 * id, buffers it into an in-memory MultipartFile and posts it as multipart form data; it then
 * saves a TemplateEntity built from the same UpLoad. deleteTemplate posts the UpLoad as JSON to
 * the server's delete endpoint and only then removes matching template rows. Remote failures
 * surface as RuntimeException, which the two template methods rewrap as IOException.
 */
package com.lorlalio.service.impl;

import com.lorlalio.entity.TemplateEntity;
import com.lorlalio.entity.UpLoad;
import com.lorlalio.foundation.file.api.IAttachmentApi;
import com.lorlalio.foundation.file.vo.AttachmentRequestVO;
import com.lorlalio.foundation.file.vo.AttachmentVO;
import com.lorlalio.framework.core.response.CommonResponse;
import com.lorlalio.service.ITemplateService;
import com.lorlalio.service.IUploadFileService;
import com.lorlalio.util.FileUtils;

import feign.Response;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.multipart.MultipartFile;

/**
 * @Description: 文件上传服务实现类
 */
@Service
public class UploadFileServiceImpl implements IUploadFileService {

    private static final Logger logger = LoggerFactory.getLogger(UploadFileServiceImpl.class);

    /**
     * Attachment service client, used for download by id, delete by source, base64 upload and
     * file-info update.
     */
    @Autowired
    private IAttachmentApi attachmentApi;

    @Autowired
    private RestTemplate restTemplate;

    /**
     * Saves the new template rows in uploadTemplate and removes them in deleteTemplate.
     */
    @Autowired
    private ITemplateService templateService;

    /**
     * Base URL of the template file server; the endpoint paths are appended with no separator
     * handling, so a value ending in "/" yields a double slash.
     */
    @Value("${template-file-server.url}")
    private String templateFileServerUrl;

    @Override
    public CommonResponse<List<AttachmentVO>> uploadFile(UpLoad upLoad) {
        logger.info("开始处理文件上传，单据类型: {}, 来源ID: {}",
                upLoad.getBillType(), upLoad.getSourceId());

        // Any exception, including one from buildDataUri, is turned into an error response instead
        // of propagating. Old attachments are deleted before the new one is uploaded, and failures
        // in that deletion are swallowed inside deleteExistingFiles.
        try {
            // 使用 FileUtils 构建 data URI
            String dataUri = FileUtils.buildDataUri(
                    upLoad.getFileName(),
                    upLoad.getBase64String()
            );

            // 删除已有文件
            deleteExistingFiles(upLoad);

            // 上传新文件
            CommonResponse<List<AttachmentVO>> response = uploadNewFile(upLoad, dataUri);

            // A failed or empty upload response is returned as is, without touching any
            // attachment.
            if (response.isSuccess() && response.getData() != null) {
                // 更新附件信息
                List<AttachmentVO> attachmentList = response.getData();
                for (AttachmentVO attachment : attachmentList) {
                    // Each returned attachment gets the request's file name and is pushed back
                    // through updateFileInfo, one remote call per attachment; an exception here
                    // also ends in the catch below.
                    attachment.setFileName(upLoad.getFileName());
                    attachmentApi.updateFileInfo(attachment);
                }
            }

            // On success the list now carries the file names set above.
            return response;

        } catch (Exception e) {
            logger.error("文件上传失败，单据类型: {}, 来源ID: {}",
                    upLoad.getBillType(), upLoad.getSourceId(), e);
            return CommonResponse.error("文件上传失败: " + e.getMessage());
        }
    }

    @Override
    public void uploadTemplate(UpLoad upLoad) throws IOException {
        logger.info("开始处理模板文件上传，文件ID: {}, 模板名称: {}, 文件名: {}",
                upLoad.getFileId(), upLoad.getTemplateName(), upLoad.getFileName());

        try {
            // 验证文件名参数
            if (StringUtils.isBlank(upLoad.getFileName())) {
                // The name check runs before any remote call, so a blank name downloads and
                // uploads nothing; the catch below turns this into the message "模板文件上传失败:
                // 文件名不能为空".
                throw new IOException("文件名不能为空");
            }
            // 远程上传模板文件
            uploadFileFromAttachment(upLoad.getFileId(), upLoad.getFileName());
            // 保存模板到本地数据库
            TemplateEntity templateEntity = createTemplateEntity(upLoad);
            // callUploadFileInterface throws when the remote upload fails, so the row is saved only
            // after a successful upload.
            templateService.save(templateEntity);
            logger.info("模板信息保存成功: {}", templateEntity.getTemplateName());
        } catch (Exception e) {
            logger.error("模板文件上传失败，文件ID: {}", upLoad.getFileId(), e);
            // Every failure, checked or not, reaches the caller as an IOException with the
            // original as its cause.
            throw new IOException("模板文件上传失败: " + e.getMessage(), e);
        }
    }

    @Override
    public void deleteTemplate(UpLoad upLoad) throws IOException {
        logger.info("开始处理模板删除，文件ID: {}, 模板名称: {}",
                upLoad.getFileId(), upLoad.getFileName());
        // The remote delete runs first; if it throws, the template rows stay. A null or
        // non-numeric fileId fails at Long.valueOf only after the remote call, and it surfaces as
        // the wrapped IOException.
        try {
            // 1. 远程删除文件
            callDeleteFileInterface(upLoad);
            // 2. 删除模板
            String fileId = upLoad.getFileId();
            // Removes the row saved with this file id in its fileId column.
            templateService.lambdaUpdate().eq(TemplateEntity::getFileId, Long.valueOf(fileId)).remove();
            logger.info("模板删除成功，文件ID: {}", upLoad.getFileId());
        } catch (Exception e) {
            logger.error("模板删除失败，文件ID: {}", upLoad.getFileId(), e);
            throw new IOException("模板删除失败: " + e.getMessage(), e);
        }
    }

    /**
     * 从附件服务通过文件ID上传文件
     *
     * @param fileId 文件ID
     * @param fileName 文件名
     * @throws IOException IO异常
     */
    @Override
    public void uploadFileFromAttachment(String fileId, String fileName) throws IOException {
        // 1. 获取文件流
        Response response = attachmentApi.downloadFileById(Long.valueOf(fileId));

        // Long.valueOf above has already thrown NumberFormatException for a non-numeric id. A null
        // response or body stops here, before any stream is opened.
        if (response == null || response.body() == null) {
            throw new IOException("无法下载文件，文件ID: " + fileId);
        }

        // 2. 获取文件输入流
        try (InputStream inputStream = response.body().asInputStream()) {
            // 3. 创建自定义的MultipartFile
            MultipartFile multipartFile = createMultipartFile(inputStream, fileName);

            // 4. 远程上传
            callUploadFileInterface(multipartFile);

            // Reached only when callUploadFileInterface returns normally; try-with-resources
            // closes the downloaded stream either way, although its bytes were already read in
            // full by createMultipartFile.
            logger.info("文件上传成功，文件名: {}", fileName);
        }
    }


    /**
     * 远程上传的接口
     *
     * @param multipartFile 文件对象
     */
    @Override
    public void callUploadFileInterface(MultipartFile multipartFile) {
        // The catch also wraps the RuntimeException thrown for a non-200 status, so the caller
        // sees a message such as "调用上传接口失败: 远程文件上传失败，状态码: ...".
        try {
            // 1. 准备请求头 - 必须是 MULTIPART_FORM_DATA
            HttpHeaders headers = new HttpHeaders();
            // With this content type and a MultiValueMap body, RestTemplate's form converter
            // writes each map entry as a separate multipart part.
            headers.setContentType(MediaType.MULTIPART_FORM_DATA);

            // 2. 准备请求体 - 构建 multipart/form-data
            MultiValueMap<String, Object> body = new LinkedMultiValueMap<>();

            // 创建文件资源
            ByteArrayResource fileResource = new ByteArrayResource(multipartFile.getBytes()) {
                @Override
                public String getFilename() {
                    // ByteArrayResource reports no file name of its own; returning the original
                    // name gives the part a filename in its header, so the server receives it as a
                    // file.
                    return multipartFile.getOriginalFilename();
                }
            };

            // 添加文件部分
            body.add("file", fileResource);

            // 3. 构建请求实体
            HttpEntity<MultiValueMap<String, Object>> requestEntity = new HttpEntity<>(body, headers);

            // 4. 构建完整请求URL
            String uploadUrl = templateFileServerUrl + "/upload/uploadFile";

            // 5. 执行POST请求
            ResponseEntity<String> response = restTemplate.exchange(
                    uploadUrl,
                    HttpMethod.POST,
                    requestEntity,
                    String.class
            );

            // 6. 处理响应结果
            if (response.getStatusCode() == HttpStatus.OK) {
                // Only status 200 counts as success; every other outcome is rethrown as
                // RuntimeException, so uploadTemplate saves no row.
                logger.info("文件上传成功，响应: {}", response.getBody());
            } else {
                logger.error("文件上传失败，状态码: {}, 响应: {}",
                        response.getStatusCode(), response.getBody());
                // This exception is caught by the enclosing catch and wrapped once more.
                throw new RuntimeException("远程文件上传失败，状态码: " + response.getStatusCode());
            }
        } catch (Exception e) {
            logger.error("调用上传接口时发生异常", e);
            throw new RuntimeException("调用上传接口失败: " + e.getMessage(), e);
        }
    }

    /**
     * 远程删除文件
     *
     * @param upLoad 包含文件ID等信息
     */
    @Override
    public void callDeleteFileInterface(UpLoad upLoad) {
        // As with the upload call, any failure here is rethrown as RuntimeException so
        // deleteTemplate aborts before removing the row.
        try {
            // 1. 准备请求头 JSON
            HttpHeaders headers = new HttpHeaders();
            // The whole UpLoad object is serialized as the JSON body, so every field it carries
            // goes to the server, not only the file id.
            headers.setContentType(MediaType.APPLICATION_JSON);

            // 2. 构建请求实体 - 直接使用传入的UpLoad对象
            HttpEntity<UpLoad> requestEntity = new HttpEntity<>(upLoad, headers);

            // 3. 构建完整删除文件 接口URL
            String deleteUrl = templateFileServerUrl + "/upload/deleteFile";

            // 4. 执行POST请求
            ResponseEntity<String> response = restTemplate.exchange(
                    deleteUrl,
                    HttpMethod.POST,
                    requestEntity,
                    String.class
            );

            // 5. 处理响应结果
            if (response.getStatusCode() == HttpStatus.OK) {
                logger.info("远程文件删除成功，文件ID: {}, 响应: {}", upLoad.getFileId(), response.getBody());
            } else {
                logger.error("远程文件删除失败，文件ID: {}, 状态码: {}, 响应: {}",
                        upLoad.getFileId(), response.getStatusCode(), response.getBody());
                // Rewrapped by the catch below, like the upload path.
                throw new RuntimeException("远程文件删除失败，状态码: " + response.getStatusCode());
            }
        } catch (Exception e) {
            logger.error("调用删除文件接口时发生异常，文件ID: {}", upLoad.getFileId(), e);
            throw new RuntimeException("调用删除文件接口失败: " + e.getMessage(), e);
        }
    }

    /**
     * 私有方法：删除已有文件
     */
    private void deleteExistingFiles(UpLoad upLoad) {
        try {
            // A null or non-numeric source id throws NumberFormatException here, so deletion is
            // skipped with a warning and the upload still proceeds.
            Long sourceId = Long.valueOf(upLoad.getSourceId());
            attachmentApi.deleteFileByParam(sourceId, upLoad.getBillType(), upLoad.getSourceType());
            logger.debug("已删除已有文件，来源ID: {}", upLoad.getSourceId());
        } catch (NumberFormatException e) {
            logger.warn("来源ID格式错误，跳过删除操作: {}", upLoad.getSourceId());
        } catch (Exception e) {
            // Any other failure while deleting is logged and ignored; the new file is then
            // uploaded next to whatever old files remain.
            logger.warn("删除已有文件失败，继续上传: {}", e.getMessage());
            // 删除失败不影响上传流程
        }
    }

    /**
     * 私有方法：上传新文件
     */
    private CommonResponse<List<AttachmentVO>> uploadNewFile(UpLoad upLoad, String dataUri) {
        List<String> fileList = new ArrayList<>();
        // The request always carries exactly one file, the data URI.
        fileList.add(dataUri);

        // 构建上传请求
        AttachmentRequestVO requestVO = new AttachmentRequestVO();
        requestVO.setBillType(upLoad.getBillType());
        requestVO.setSourceId(upLoad.getSourceId());
        requestVO.setSourceType(upLoad.getSourceType());
        requestVO.setFileList(fileList);

        CommonResponse<List<AttachmentVO>> response = attachmentApi.uploadForBase64(requestVO);

        // The response is returned whether or not it succeeded; only the log differs, and the
        // caller decides what to do.
        if (response.isSuccess()) {
            logger.info("文件上传成功，单据类型: {}, 来源ID: {}, 文件数量: {}",
                    upLoad.getBillType(), upLoad.getSourceId(),
                    response.getData() != null ? response.getData().size() : 0);
        } else {
            logger.error("文件上传失败，单据类型: {}, 来源ID: {}, 错误信息: {}",
                    upLoad.getBillType(), upLoad.getSourceId(), response.getData());
        }

        return response;
    }

    /**
     * 私有方法：创建MultipartFile
     */
    private MultipartFile createMultipartFile(InputStream inputStream, String fileName) throws IOException {
        // The whole stream is read into memory up front, so every accessor below serves the same
        // bytes, and getInputStream can return a fresh stream on each call.
        byte[] fileBytes = readAllBytes(inputStream);

        return new MultipartFile() {
            @Override
            public String getName() {
                // The part name is fixed as "file" whatever the file name is.
                return "file";
            }

            @Override
            public String getOriginalFilename() {
                return fileName;
            }

            @Override
            public String getContentType() {
                return FileUtils.getContentTypeByFileName(fileName);
            }

            @Override
            public boolean isEmpty() {
                // A zero-length download gives an empty file rather than an error.
                return fileBytes.length == 0;
            }

            @Override
            public long getSize() {
                return fileBytes.length;
            }

            @Override
            public byte[] getBytes() throws IOException {
                return fileBytes;
            }

            @Override
            public InputStream getInputStream() throws IOException {
                return new ByteArrayInputStream(fileBytes);
            }

            @Override
            public void transferTo(File dest) throws IOException, IllegalStateException {
                // Files.write with default options creates dest or truncates an existing file.
                Files.write(dest.toPath(), fileBytes);
            }
        };
    }

    /**
     * 创建TemplateEntity对象
     */
    private TemplateEntity createTemplateEntity(UpLoad upLoad) {
        TemplateEntity templateEntity = new TemplateEntity();
        // ============ UpLoad -> TemplateEntity 字段映射 ============
        // 基础信息映射
        templateEntity.setTemplateName(upLoad.getTemplateName());        // 模板名称
        templateEntity.setCategoryName(upLoad.getCategoryName());        // 分类名称
        templateEntity.setFileName(upLoad.getFileName());                // 文件名
        // 文件ID解析
        if (StringUtils.isNotBlank(upLoad.getFileId())) {
            // In the uploadTemplate path, uploadFileFromAttachment has already parsed this id with
            // Long.valueOf, so the value is numeric by the time it gets here.
            templateEntity.setFileId(Long.valueOf(upLoad.getFileId()));
        }
        // 状态字段默认值
        templateEntity.setEnableStatus(1);      // 默认有效状态
        // Every new template starts enabled (1) with sequence 1; no order is worked out against
        // the existing rows.
        templateEntity.setSequence(1);          // 默认顺序值
        // 文件类型
        templateEntity.setFileType(upLoad.getFileType());
        // 组织信息映射（3个字段从belongOrgName Map中提取）
        if (upLoad.getBelongOrgName() != null && !upLoad.getBelongOrgName().isEmpty()) {
            // 从Map中提取id、code、name
            Object orgId = upLoad.getBelongOrgName().get("id");
            // The map entries "id", "code" and "name" fill three columns; a missing key leaves its
            // column null.
            Object orgCode = upLoad.getBelongOrgName().get("code");
            // 映射到对应的TemplateEntity字段
            if (orgId != null) {
                try {
                    // Parsing goes through toString, so 1001 and "1001" both become 1001L.
                    templateEntity.setBelongOrgId(Long.valueOf(orgId.toString()));
                } catch (NumberFormatException e) {
                    // An id that can't be parsed is logged and left null, and the template is
                    // still saved.
                    logger.warn("无法解析组织ID: {}", orgId);
                }
            }
            if (orgCode != null) {
                templateEntity.setBelongOrgCode(orgCode.toString());
            }
            // 处理name字段
            Object orgName = upLoad.getBelongOrgName().get("name");
            if (orgName != null) {
                templateEntity.setBelongOrgName(orgName.toString());
            }
        }
        logger.info("TemplateEntity创建完成: 模板名称={}, 分类名称={}, 所属组织ID={}, 所属组织编码={}, 文件名={}",
                templateEntity.getTemplateName(), templateEntity.getCategoryName(), templateEntity.getBelongOrgId(),
                templateEntity.getBelongOrgCode(), templateEntity.getFileName());
        return templateEntity;
    }

    /**
     * 读取输入流的所有字节
     * 通用工具方法
     */
    private byte[] readAllBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] data = new byte[1024];
        int nRead;
        // The stream is read in chunks of up to 1024 bytes until read returns -1, and exactly
        // nRead bytes are written each time; a 2500-byte stream might arrive as 1024, 1024 and
        // 452. An empty stream gives a zero-length array.
        while ((nRead = inputStream.read(data, 0, data.length)) != -1) {
            buffer.write(data, 0, nRead);
        }
        buffer.flush();
        return buffer.toByteArray();
    }

}
