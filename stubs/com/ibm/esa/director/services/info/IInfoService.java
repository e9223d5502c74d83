package com.ibm.esa.director.services.info;

import java.io.File;

/**
 * Stand-in for the server's information service. The host serves it.
 */
public interface IInfoService {

    File getExtendedErrorDataDirectory();
}
