/*
 * Lets a caller hand a text message to whatever implements it.
 */
package com.elvoria.shuju.interfaces;

public interface IsendMessage {
    void sendMsg(String msg);
}
