package com.dordeza.lib_base_command.bean;

import lombok.Data;

/**
 * One offline pack as the offline screen shows it: its name, its size in bytes and the download
 * progress in percent.
 */
@Data
public class FileInfoBean {
    public String fileName;
    public long length;
    public int progress;
}
