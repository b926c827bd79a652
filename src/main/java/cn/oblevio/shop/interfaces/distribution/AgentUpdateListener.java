/*
 * Single callback that hands an updated IntroducerEntity to the implementer.
 */
package cn.oblevio.shop.interfaces.distribution;

import cn.oblevio.shop.entity.distribute.IntroducerEntity;

public interface AgentUpdateListener {
    void onUpdate(IntroducerEntity introducerEntity);
}
