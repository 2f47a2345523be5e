/*
 * Video slot config; it adds no fields to the base slot config.
 */
package com.jh.config;

public class DAUVideoConfig extends DAUAdzBaseConfig {
}
