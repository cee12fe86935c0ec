/*
 * Writes string values to Redis through Spring's StringRedisTemplate.
 */
package com.tortanix.platform.redis.service;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Service;

/**
 * Redis 字符串存取服务
 */
@Service
public class RedisService {

	@Autowired
	private StringRedisTemplate stringRedisTemplate;

	/**
	 * Stores the value with no expiry and overwrites any existing value under the key.
	 */
	public void set(String key, String value) {
		stringRedisTemplate.opsForValue().set(key, value);
	}
}
