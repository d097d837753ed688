/*
 * Adds nothing to SmartSkillBase; static calls made through SmartSkill reach its inherited
 * methods.
 */
package com.dalterix.init;

public class SmartSkill extends SmartSkillBase {
}
