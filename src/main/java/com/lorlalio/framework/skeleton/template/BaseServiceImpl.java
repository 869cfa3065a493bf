package com.lorlalio.framework.skeleton.template;

import com.baomidou.mybatisplus.spring.service.impl.ServiceImpl;

/**
 * Base service implementation over a BaseCrudMapper.
 */
public class BaseServiceImpl<M extends BaseCrudMapper<T>, T> extends ServiceImpl<M, T> implements IBaseService<T> {
}
