package com.bratavik.cimadapter.facade;

import com.bratavik.cimadapter.business.IBaseBO;

/**
 * The IServerInterface interface is used to implement the
 * public methods of the  VD CIM adapter Server
 */

public interface IServerInterface extends IBaseBO {

}
