/*
 * Bean holding only a project name, which is null until setProjectName is called.
 */
package com.example.xhdlsm.model;

/**
 * 项目
 */
public class ProjectDevice {
    private String projectName;

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }
}
