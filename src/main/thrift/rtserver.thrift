// Real-time RPC interface of the monitoring system, as DeviceFVOperation5Activity calls it.
namespace java com.example.genjava

struct CMDData {
  1: string devCode,
  2: i16 cmdType,
  3: map<string, string> fieldValue,
  4: string reserve,
  5: string devId,
  6: list<i16> params
}

struct CMDResp {
  1: i32 m_resp
}

struct SysRTRespond {
  1: i32 ret,
  2: string result,
  3: map<string, map<string, string>> mult_result
}

struct SysLogData {
  1: string logTime,
  2: string userName,
  3: string content,
  4: string terminal,
  5: string devId,
  6: string result,
  7: string remark,
  8: string opType,
  9: string reserve1,
  10: string reserve2,
  11: string reserve3
}

service SysInterfaceRpcServer {
  void logToDbForRPC(1: SysLogData logData),
  CMDResp clientOrScadaCMDToFesData(1: CMDData cmd),
  SysRTRespond Get(1: string tableName, 2: string rowName, 3: string columnName),
  SysRTRespond GetMult(1: string tableName, 2: map<string, list<string>> rowColumns)
}
