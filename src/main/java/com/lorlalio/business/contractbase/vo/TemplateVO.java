/*
 * Carries a template's fields back to callers. Its field names and types match TemplateEntity one
 * for one, and the tests read templateName and fileId from it.
 */
package com.lorlalio.business.contractbase.vo;

import lombok.Data;

/**
 * A contract template as returned to callers.
 */
@Data
public class TemplateVO {

    private Long id;

    private String templateName;

    private String categoryName;

    private String fileName;

    private Long fileId;

    private Integer enableStatus;

    private Integer sequence;

    private String fileType;

    private Long belongOrgId;

    private String belongOrgCode;

    private String belongOrgName;
}
