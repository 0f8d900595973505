package com.cm.speech.http;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.cm.speech.localservice.results.ResultBean;

import java.util.ArrayList;

/**
 * Sorts one recognition answer: a nonzero err_no is an ExceptionResult, status 3 or end_flag 1 a
 * FinalResult, anything else a RunningResult. Its bundle carries what SpeechResultParser reads.
 */
public class Result {

    public static JsonResult parse(HttpResult httpResult) {
        ResultBean bean = JSON.parseObject(httpResult.body, ResultBean.class);
        ResultBean.Asr_paramEntity param = bean.getAsr_param();
        if (param == null) {
            throw new IllegalArgumentException("no asr_param: " + httpResult.body);
        }
        JsonResult result;
        if (param.getErr_no() != 0) {
            result = new ExceptionResult();
        } else if (param.getStatus() == 3 || param.getEnd_flag() == 1) {
            result = new FinalResult();
        } else {
            result = new RunningResult();
        }
        result.body = httpResult.body;
        result.bean = bean;
        return result;
    }

    public static JsonResult parse(Exception e) {
        ExceptionResult result = new ExceptionResult();
        result.error = e;
        return result;
    }

    public abstract static class JsonResult {
        public String body;
        public ResultBean bean;

        public Bundle toBundle() {
            Bundle bundle = new Bundle();
            bundle.putString("origin_result", body);
            ArrayList<String> words = new ArrayList<>();
            if (bean.getAsr_content() != null && bean.getAsr_content().getNbest() != null) {
                words.addAll(bean.getAsr_content().getNbest());
            }
            bundle.putStringArrayList("results_recognition", words);
            bundle.putInt("status", bean.getAsr_param().getStatus());
            bundle.putString("pkg_type", bean.getAsr_param().getPkg_type());
            bundle.putString("asr_sid", bean.getAsr_param().getSid());
            return bundle;
        }
    }

    public static class FinalResult extends JsonResult {
    }

    public static class RunningResult extends JsonResult {
    }

    public static class ExceptionResult extends JsonResult {
        public Exception error;

        /**
         * An answer that could not be read has no sid; its error id is 102.
         */
        @Override
        public Bundle toBundle() {
            if (error == null) {
                return super.toBundle();
            }
            Bundle bundle = new Bundle();
            bundle.putInt("asr_error_id", 102);
            bundle.putString("asr_error", String.valueOf(error.getMessage()));
            return bundle;
        }
    }
}
