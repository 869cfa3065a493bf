package com.lorlalio.vo;

import lombok.Data;

/**
 * A category with the path of names from its root category down to it.
 */
@Data
public class CategoryLevelVO {

    private Long id;

    private String categoryName;

    /**
     * Names from the root down, joined by '/', such as Purchase/Raw goods.
     */
    private String categoryPath;
}
