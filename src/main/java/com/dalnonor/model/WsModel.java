/*
 * Makes implementing models Java-serializable and declares one constant.
 */
package com.dalnonor.model;

import java.io.Serializable;

public interface WsModel extends Serializable {

     long serialVersionUID = 1L;
}
