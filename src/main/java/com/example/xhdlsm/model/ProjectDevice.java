package com.example.xhdlsm.model;

/**
 * 项目
 */
public class ProjectDevice {
    private String projectId;
    private String projectName;

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }
}
