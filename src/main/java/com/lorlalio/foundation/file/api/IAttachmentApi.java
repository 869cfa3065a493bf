/*
 * Declares the HTTP calls made to the attachment service. The base address comes from the
 * attachment.url property, and Feign supplies the implementation. Files are sent up as base64 data
 * URIs, fetched back by id, renamed through updateFileInfo, and removed by their source id, bill
 * type and source type together.
 */
package com.lorlalio.foundation.file.api;

import com.lorlalio.foundation.file.vo.AttachmentRequestVO;
import com.lorlalio.foundation.file.vo.AttachmentVO;
import com.lorlalio.framework.core.response.CommonResponse;

import feign.Response;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Feign client of the attachment service.
 */
@FeignClient(name = "attachment", url = "${attachment.url}")
public interface IAttachmentApi {

    /**
     * Returns the raw Feign Response instead of a decoded body, so a missing file shows up as a
     * status such as 404. The caller reads the headers and body and must close the response.
     */
    @GetMapping("/attachment/downloadFileById")
    Response downloadFileById(@RequestParam("id") Long id);

    @DeleteMapping("/attachment/deleteFileByParam")
    void deleteFileByParam(@RequestParam("sourceId") Long sourceId, @RequestParam("billType") String billType,
                           @RequestParam("sourceType") String sourceType);

    @PostMapping("/attachment/uploadForBase64")
    CommonResponse<List<AttachmentVO>> uploadForBase64(@RequestBody AttachmentRequestVO requestVO);

    @PostMapping("/attachment/updateFileInfo")
    void updateFileInfo(@RequestBody AttachmentVO attachmentVO);
}
