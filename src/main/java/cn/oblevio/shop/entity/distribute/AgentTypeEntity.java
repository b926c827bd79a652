/*
 * Holds one agent type as an id and a display name, scoped by a tenant id, with all three as plain
 * fields behind matching getters and setters, and the ints read 0 until set.
 */
package cn.oblevio.shop.entity.distribute;

public class AgentTypeEntity {
    private int agent_type_id;
    private String agent_type_name;

    private int tenant_id;

    public int getTenant_id() {
        return tenant_id;
    }

    public void setTenant_id(int tenant_id) {
        this.tenant_id = tenant_id;
    }

    public int getAgent_type_id() {
        return agent_type_id;
    }

    public void setAgent_type_id(int agent_type_id) {
        this.agent_type_id = agent_type_id;
    }

    public String getAgent_type_name() {
        return agent_type_name;
    }

    public void setAgent_type_name(String agent_type_name) {
        this.agent_type_name = agent_type_name;
    }
}
