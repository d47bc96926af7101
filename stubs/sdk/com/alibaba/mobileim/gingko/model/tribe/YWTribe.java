// Stand-in for the Alibaba IM SDK's YWTribe: a group chat (the stand-in pushes no group messages).
package com.alibaba.mobileim.gingko.model.tribe;

public class YWTribe {
}
