/*
 * Builds a login request from a name and password, with defaults for device id and identification.
 */
package com.ixvanor.ui.user.entity

import com.ixvanor.App
import com.ixvanor.utils.DeviceIDUtil

/**
 * The default deviceId calls DeviceIDUtil with App.context!!, which throws if that context is
 * null.
 */
class LoginPasswordBean (loginName: String,passWord:String,deviceId: String = DeviceIDUtil.getDeviceId(App.context!!),identification:String = "sellHelper"){


    var loginName : String = loginName

    var passWord : String = passWord

    var deviceId : String = deviceId

    var identification : String = identification

}
