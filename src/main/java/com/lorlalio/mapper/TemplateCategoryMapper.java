package com.lorlalio.mapper;

import com.lorlalio.entity.TemplateCategoryEntity;
import com.lorlalio.framework.skeleton.template.BaseCrudMapper;
import com.lorlalio.vo.CategoryLevelVO;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

/**
 * @Description 合同模板分类Mapper接口
 */
@Mapper
public interface TemplateCategoryMapper extends BaseCrudMapper<TemplateCategoryEntity> {

    /**
     * 查询分类层级路径信息
     */
    List<CategoryLevelVO> selectCategoryLevels();
}
