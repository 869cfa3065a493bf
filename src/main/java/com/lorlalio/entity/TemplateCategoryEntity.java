package com.lorlalio.entity;

import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

/**
 * A contract template category row; a root category has no parent id.
 */
@Data
@TableName("template_category")
public class TemplateCategoryEntity {

    private Long id;

    /**
     * Id of another category row; a null value marks a root, whose path is just its own name.
     */
    private Long parentId;

    private String categoryName;
}
