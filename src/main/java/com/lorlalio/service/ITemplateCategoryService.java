/*
 * Service contract for template categories; every operation is inherited from IBaseService and
 * none is added here.
 */
package com.lorlalio.service;

import com.lorlalio.entity.TemplateCategoryEntity;
import com.lorlalio.framework.skeleton.template.IBaseService;

public interface ITemplateCategoryService extends IBaseService<TemplateCategoryEntity> {
}
