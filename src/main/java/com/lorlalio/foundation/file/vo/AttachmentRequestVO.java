package com.lorlalio.foundation.file.vo;

import java.util.List;

import lombok.Data;

/**
 * Base64 upload request of the attachment service: the bill and its files as data URIs.
 */
@Data
public class AttachmentRequestVO {

    private String billType;

    private String sourceId;

    private String sourceType;

    /**
     * Each entry is a data URI, as FileUtils.buildDataUri builds them.
     */
    private List<String> fileList;
}
