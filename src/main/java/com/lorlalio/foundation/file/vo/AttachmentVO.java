package com.lorlalio.foundation.file.vo;

import lombok.Data;

/**
 * An attachment kept by the attachment service.
 */
@Data
public class AttachmentVO {

    /**
     * The id that downloadFileById and TemplateEntity.fileId refer to.
     */
    private Long id;

    private String fileName;
}
