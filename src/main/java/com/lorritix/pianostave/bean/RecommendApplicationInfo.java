/*
 * Declares no fields or methods, so instances carry nothing beyond Object's members.
 */
package com.lorritix.pianostave.bean;

public class RecommendApplicationInfo {

}
