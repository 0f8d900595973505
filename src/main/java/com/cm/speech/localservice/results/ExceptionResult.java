package com.cm.speech.localservice.results;

import lombok.Data;

/**
 * An error answer of the recognition server: only its asr_param (err_no, sid) is read.
 */
@Data
public class ExceptionResult {
    public ResultBean.Asr_paramEntity asr_param;
}
