/*
 * Service contract for templates: the IBaseService operations, plus fetching one template wrapped
 * in a CommonResponse and saving a copy of a template under a new id.
 */
package com.lorlalio.service;

import com.lorlalio.business.contractbase.vo.TemplateVO;
import com.lorlalio.entity.TemplateEntity;
import com.lorlalio.framework.core.response.CommonResponse;
import com.lorlalio.framework.skeleton.template.IBaseService;

public interface ITemplateService extends IBaseService<TemplateEntity> {

    CommonResponse<TemplateVO> returnCommon(Long id);

    TemplateVO saveCopyTempl(TemplateVO copyVo);

}
