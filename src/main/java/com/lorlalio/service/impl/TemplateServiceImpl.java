package com.lorlalio.service.impl;

import com.lorlalio.business.contractbase.vo.TemplateVO;
import com.lorlalio.entity.TemplateEntity;
import com.lorlalio.framework.core.response.CommonResponse;
import com.lorlalio.framework.skeleton.template.BaseServiceImpl;
import com.lorlalio.mapper.TemplateMapper;
import com.lorlalio.service.ITemplateService;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

@Service
public class TemplateServiceImpl extends BaseServiceImpl<TemplateMapper, TemplateEntity> implements ITemplateService {

    /**
     * The template with the given id, or an error response when no row has it.
     */
    @Override
    public CommonResponse<TemplateVO> returnCommon(Long id) {
        TemplateEntity templateEntity = getById(id);
        if (templateEntity == null) {
            return CommonResponse.error("模板不存在: " + id);
        }
        return CommonResponse.success(toTemplateVO(templateEntity));
    }

    /**
     * Saves the given fields as a new row with its own id and returns the saved copy.
     */
    @Override
    public TemplateVO saveCopyTempl(TemplateVO copyVo) {
        TemplateEntity templateEntity = new TemplateEntity();
        BeanUtils.copyProperties(copyVo, templateEntity, "id");
        save(templateEntity);
        return toTemplateVO(templateEntity);
    }

    private TemplateVO toTemplateVO(TemplateEntity templateEntity) {
        TemplateVO templateVO = new TemplateVO();
        BeanUtils.copyProperties(templateEntity, templateVO);
        return templateVO;
    }
}
