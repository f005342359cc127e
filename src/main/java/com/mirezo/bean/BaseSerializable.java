package com.mirezo.bean;

import java.io.Serializable;

/**
 * Base of the beans that EnvironmentShare.saveObject writes to the cache.
 */
public class BaseSerializable implements Serializable {
	private static final long serialVersionUID = 1L;
}
