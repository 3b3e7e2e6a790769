/*
 * Empty class that declares no fields or methods.
 */
package com.elvoria.shuju.enity;

 public class WxOrderEnity {
}
