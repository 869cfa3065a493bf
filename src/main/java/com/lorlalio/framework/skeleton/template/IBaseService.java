package com.lorlalio.framework.skeleton.template;

import com.baomidou.mybatisplus.spring.service.IService;

/**
 * Base service contract of the project's entities: save, get, list, update and remove from MyBatis-Plus.
 */
public interface IBaseService<T> extends IService<T> {
}
