/*
 * Turns a wallet JSON reply into TblBcTransaction objects by parsing its "result" field as a JSON
 * array and handing each transaction array, as a JSON string, to StringUtil.getBlockTrx.
 * ParseInfoToJson serializes that list back to JSON.
 */
package com.quateza.tools;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quateza.entity.TblBcTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * 钱包返回的数据转对象
 */
public class WalletInfoParseUtil {
    /**
     * json字符串转对象
     * @param info
     * @return
     */
    public static List<TblBcTransaction> ParseInfoToObj(String info){
        List<TblBcTransaction> list =new ArrayList<>();
        JSONObject returnObject = JSONObject.parseObject(info);
        //result不是嵌套数组时按单条交易处理
        if(!info.contains("\",\"result\":[[\"")){
            String result = returnObject.getString("result");
             //解析返回数据
            JSONArray jsa =JSONArray.parseArray(result);
            System.out.println(jsa);
            TblBcTransaction temp =StringUtil.getBlockTrx(jsa.toJSONString());
                list.add(temp);
        }else{
            String result = returnObject.getString("result");
            //解析返回数据
            JSONArray jsa =JSONArray.parseArray(result);
            // Each inner element is reparsed as its own array and yields one list entry.
            for (int i = 0; i <jsa.size() ; i++) {
                JSONArray jsaa =JSONArray.parseArray(jsa.get(i).toString());
                TblBcTransaction temp =StringUtil.getBlockTrx(jsaa.toJSONString());
                list.add(temp);
            }
        }

        return list;
    }

    /**
     * json字符串转json字符串
     * @param info
     * @return
     */
    public static String ParseInfoToJson(String info){
       return JSON.toJSONString(ParseInfoToObj(info));
    }
}
