/*
 * Spring service for template categories whose behaviour all comes from BaseServiceImpl working
 * over TemplateCategoryMapper; beyond that it only holds an injected ITemplateService bean.
 */
package com.lorlalio.service.impl;

import com.lorlalio.entity.TemplateCategoryEntity;
import com.lorlalio.framework.skeleton.template.BaseServiceImpl;
import com.lorlalio.mapper.TemplateCategoryMapper;
import com.lorlalio.service.ITemplateCategoryService;
import com.lorlalio.service.ITemplateService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * @Description 合同模板分类service接口实现类
 */
@Service
public class TemplateCategoryServiceImpl extends BaseServiceImpl<TemplateCategoryMapper, TemplateCategoryEntity> implements ITemplateCategoryService {

	@Autowired
	private ITemplateService templateService;

}
