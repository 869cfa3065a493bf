package com.lorlalio.entity;

import java.util.Map;

import lombok.Data;

/**
 * Upload request: the bill an attachment belongs to, the file, and the template fields.
 */
@Data
public class UpLoad {

    private String billType;

    /**
     * A string here, though deleteFileByParam takes a Long; a non-numeric value still uploads.
     */
    private String sourceId;

    private String sourceType;

    private String fileName;

    private String base64String;

    private String fileId;

    private String templateName;

    private String categoryName;

    private String fileType;

    /**
     * The owning organisation, under the keys id, code and name.
     */
    private Map<String, Object> belongOrgName;
}
