/*
 * MyBatis mapper for TemplateEntity rows; all its CRUD methods come from BaseCrudMapper, and it
 * declares none of its own.
 */
package com.lorlalio.mapper;

import com.lorlalio.entity.TemplateEntity;
import com.lorlalio.framework.skeleton.template.BaseCrudMapper;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface TemplateMapper extends BaseCrudMapper<TemplateEntity> {
}
