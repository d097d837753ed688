package com.dalterix.init;

/**
 * The SDK's entry for host apps.
 */
public class SmartSkill extends SmartSkillBase {
}
