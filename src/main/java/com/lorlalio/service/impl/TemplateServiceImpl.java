package com.lorlalio.service.impl;

import com.lorlalio.business.contractbase.vo.TemplateVO;
import com.lorlalio.entity.TemplateEntity;
import com.lorlalio.framework.core.response.CommonResponse;
import com.lorlalio.framework.skeleton.template.BaseServiceImpl;
import com.lorlalio.mapper.TemplateMapper;
import com.lorlalio.service.ITemplateService;

import org.springframework.stereotype.Service;

@Service
public class TemplateServiceImpl extends BaseServiceImpl<TemplateMapper, TemplateEntity> implements ITemplateService {

    /**
     * Currently always returns null, so callers must handle a null response.
     */
    @Override
    public CommonResponse<TemplateVO> returnCommon(Long id) {
        return null;
    }

    /**
     * Currently always returns null; no copy is persisted.
     */
    @Override
    public TemplateVO saveCopyTempl(TemplateVO copyVo) {
        return null;
    }
}
