/*
 * Maps one row of the template table through MyBatis-Plus. The tests find rows by id and by
 * fileId, which links a row to its uploaded attachment.
 */
package com.lorlalio.entity;

import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

/**
 * A contract template row.
 */
@Data
@TableName("template")
public class TemplateEntity {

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
