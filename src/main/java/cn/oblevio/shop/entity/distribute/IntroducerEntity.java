/*
 * Describes who introduced a member: the parent member's id and name, the agent type and channel
 * codes, display text for those codes, and a note. The three int fields start at -1 rather than 0,
 * and toString renders all seven fields on one line.
 */
package cn.oblevio.shop.entity.distribute;

public class IntroducerEntity{

    /**
     * Starts at -1, so a freshly built object shows that no parent is set, and a real id of 0 can
     * still be told apart from that, which Java's default of 0 would not allow.
     */
    private int parent_member_id = -1;
    private String parent_member_name;

    public int getParent_member_id() {
        return parent_member_id;
    }

    public void setParent_member_id(int parent_member_id) {
        this.parent_member_id = parent_member_id;
    }

    public int getAgent_type_id() {
        return agent_type_id;
    }

    public void setAgent_type_id(int agent_type_id) {
        this.agent_type_id = agent_type_id;
    }

    private int agent_type_id = -1;

    public String getParent_member_name() {
        return parent_member_name;
    }

    public void setParent_member_name(String parent_member_name) {
        this.parent_member_name = parent_member_name;
    }

    public void setChannel_type(int channel_type) {
        this.channel_type = channel_type;
    }

    public int getChannel_type() {
        return channel_type;
    }

    private int channel_type = -1;

    private String agentNote;
    private String channelTypeName;
    private String agentTypeName;

    public void setAgentNote(String agentNote) {
        this.agentNote = agentNote;
    }

    public String getAgentNote() {
        return agentNote;
    }

    public void setChannelTypeName(String channelTypeName) {
        this.channelTypeName = channelTypeName;
    }

    public String getChannelTypeName() {
        return channelTypeName;
    }

    public void setAgentTypeName(String agentTypeName) {
        this.agentTypeName = agentTypeName;
    }

    public String getAgentTypeName() {
        return agentTypeName;
    }


    @Override
    public String toString() {
        // Quotes each String field and prints null ones as 'null', so a new, untouched object
        // gives parent_member_id=-1, parent_member_name='null', agent_type_id=-1 and so on.
        return "IntroducerEntity{" +
                "parent_member_id=" + parent_member_id +
                ", parent_member_name='" + parent_member_name + '\'' +
                ", agent_type_id=" + agent_type_id +
                ", agentTypeName='" + agentTypeName + '\'' +
                ", channel_type=" + channel_type +
                ", channelTypeName='" + channelTypeName + '\'' +
                ", agentNote='" + agentNote + '\'' +
                '}';
    }
}
