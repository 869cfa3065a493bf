package com.lorlalio.framework.skeleton.template;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

/**
 * Base mapper of the project's entities; the CRUD statements come from MyBatis-Plus.
 */
public interface BaseCrudMapper<T> extends BaseMapper<T> {
}
